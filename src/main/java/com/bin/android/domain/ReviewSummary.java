/*
 * Base for review entries: it stores an id, the entity, a URL and a sequence, fixes the provider
 * at construction, and leaves the three description lines to subclasses. The provider also
 * supplies the logo resource id.
 */
package com.bin.android.domain;

public abstract class ReviewSummary {

	private Long id;
	private Entity entity;
	private String url;
	private Integer sequence;
	private ReviewProvider reviewProvider;

	public ReviewSummary(ReviewProvider provider) {
		this.reviewProvider = provider;
	}

	public abstract String getDescription1();

	public abstract String getDescription2();

	public abstract String getDescription3();

	public ReviewProvider getReviewProvider() {
		return reviewProvider;
	}

	/**
	 * Goes through the provider given to the constructor, so a null provider makes this throw
	 * NullPointerException.
	 */
	public int getReviewProviderResourceId() {
		return getReviewProvider().getLogoResourceId();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

}
