/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.ServiceException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Base of the external content delegates: fetches the documents, then maps them to summaries.
 */
public abstract class AbstractExternalContentDelegate implements IExternalContentDelegate {

	private IExternalRuntimeDocumentStore _source;

	public List findDocumentSummaries(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile, boolean forceReload) throws ServiceException {
		_source = source;
		return mapToDocumentSummaries(getExternalDocuments(source, profile, forceReload), new FolderDesign());
	}

	/**
	 * Fetches the documents of the store that the profile asks for.
	 */
	protected abstract List getExternalDocuments(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile, boolean forceReload) throws ServiceException, SecurityException;

	/**
	 * Maps the fetched documents to summaries.
	 */
	protected abstract List mapToDocumentSummaries(List externalDocumentList, FolderDesign folderDesign);

	/**
	 * Answers the store of the current request.
	 */
	public IExternalRuntimeDocumentStore getSource() {
		return _source;
	}

	/**
	 * Ties a new summary to the store of the current request.
	 */
	public void initDocSummary(ExternalDocumentSummary summary) {
		summary.setDBUrl(_source.getUniqueId());
	}

	/**
	 * Sets a column of the summary; answers whether the column was set.
	 */
	public boolean updateColumn(ExternalDocumentSummary summary, String column, String value, Object format) {
		summary.setColumn(column, value);
		return true;
	}

	/**
	 * Formats the time of the date for a column.
	 */
	public String getTimeString(Date date, ExternalDocumentSummary summary, String column) {
		return new SimpleDateFormat("HH:mm").format(date);
	}
}
