/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.types;

/**
 * A design action the host can invoke.
 */
public interface IParameterizedAction {
}
