/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.types;

/**
 * The design of the folder a listing is shown in.
 */
public class FolderDesign {
}
