/*
 * Review summary that also carries a like count. With a rating set, the first two descriptions
 * come from ReviewSummaryWithReviews and the third shows likes, e.g. 250 likes; without a rating,
 * the likes text moves to the first description and the other two are null.
 */
package com.bin.android.domain;

public class ReviewSummaryFacebook extends ReviewSummaryWithReviews {

	private Long likes;

	public ReviewSummaryFacebook() {
		super(ReviewProvider.FACEBOOK);
	}

	@Override
	public String getDescription1(){
		if (getRating() != null){
			return super.getDescription1();
		}else{
			return toString();
		}
	}

	@Override
	public String getDescription2(){
		if (getRating() != null){
			return super.getDescription2();
		}else{
			return null;
		}
	}

	@Override
	public String getDescription3(){
		if (getRating() != null){
			return toString();
		}else{
			return null;
		}
	}

	public Long getLikes() {
		return likes;
	}

	public void setLikes(Long likes) {
		this.likes = likes;
	}

	@Override
	public String toString() {
		return (getLikes() != null) ? getLikes() + " likes" : null;
	}

}
