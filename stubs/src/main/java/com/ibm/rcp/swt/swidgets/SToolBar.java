/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.swt.swidgets;

/**
 * The host's own ToolBar widget; the stand-in host has none, so nothing is filled into it.
 */
public class SToolBar {
}
