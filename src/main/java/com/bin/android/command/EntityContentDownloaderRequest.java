/*
 * Carries the inputs for an entity content download, on top of the server, user, destination and
 * timeout settings inherited from BaseRequest. It holds either a single entity id with a content
 * id or a list of entity identifiers, plus a directory and file name for a zip file. Every field
 * is a plain reference that stays null until its setter is called.
 */
package com.bin.android.command;

import com.bin.android.domain.EntityIdentifier;

import java.util.List;

public class EntityContentDownloaderRequest extends BaseRequest {
	private Long entityId;
	private Long contentId;
	/**
	 * The list reference is kept as given; no empty list is created when none is set.
	 */
	private List<EntityIdentifier> entityIdentifiers;
	private String zipFileDirectory;
	private String zipFileName;

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public List<EntityIdentifier> getEntityIdentifiers() {
		return entityIdentifiers;
	}

	public void setEntityIdentifiers(List<EntityIdentifier> entityIdentifiers) {
		this.entityIdentifiers = entityIdentifiers;
	}

	public String getZipFileDirectory() {
		return zipFileDirectory;
	}

	public void setZipFileDirectory(String zipFileDirectory) {
		this.zipFileDirectory = zipFileDirectory;
	}

	public String getZipFileName() {
		return zipFileName;
	}

	public void setZipFileName(String zipFileName) {
		this.zipFileName = zipFileName;
	}
}
