/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.runtime.types;

import com.ibm.csi.keys.IDocumentStoreKey;

/**
 * An opened document store.
 */
public interface IRuntimeDocumentStore extends IDocumentStoreKey {
}
