/*
 * Collects review and link summaries for many outside services into one container. The Google
 * summary is a single optional nested element. Every other service has its own list whose entries
 * sit inline under this element, and the entry name picks the list: for example,
 * yelpReviewSummaryModel entries become ReviewSummaryYelpModel objects. The constructor gives each
 * list an empty ArrayList, so callers can iterate or add without null checks, while the Google
 * summary stays null until it is read or set.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;

public class ReviewSummariesModel {

    /**
     * This is the only non-list child and the only one placed in the types namespace; its element
     * name is the field name, googleReviewSummaryModel.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private ReviewSummaryGoogleModel googleReviewSummaryModel;

    @ElementList(inline = true, required = false, entry = "linkedInReviewSummaryModel")
    private List<ReviewSummaryLinkedInModel> linkedInReviews;

    @ElementList(inline = true, required = false, entry = "youTubeReviewSummaryModel")
    private List<ReviewSummaryYouTubeModel> youTubeReviews;

    @ElementList(inline = true, required = false, entry = "yelpReviewSummaryModel")
    private List<ReviewSummaryYelpModel> yelpReviews;

    /**
     * The list is read through getFacebooksModels and written through setFacebookModels; for the
     * XML, only the entry name facebookReviewSummaryModel matters.
     */
    @ElementList(inline = true, required = false, entry = "facebookReviewSummaryModel")
    private List<ReviewSummaryFacebookModel> facebookModels;

    @ElementList(inline = true, required = false, entry = "tripAdvisorReviewSummaryModel")
    private List<ReviewSummaryTripAdvisorModel> tripAdvisorReviews;

    @ElementList(inline = true, required = false, entry = "fodorReviewSummaryModel")
    private List<ReviewSummaryFodorModel> fodorReviews;

    /**
     * Entry names are case-sensitive, so only elements spelled exactly
     * fourSquareReviewSummaryModel land in this list.
     */
    @ElementList(inline = true, required = false, entry = "fourSquareReviewSummaryModel")
    private List<ReviewSummaryFourSquareModel> fourSquareReviews;

    @ElementList(inline = true, required = false, entry = "instagramReviewSummaryModel")
    private List<ReviewSummaryInstagramModel> instagramReviews;

    @ElementList(inline = true, required = false, entry = "pinterestReviewSummaryModel")
    private List<ReviewSummaryPinterestModel> pinterestReviews;

    @ElementList(inline = true, required = false, entry = "openTableReviewSummaryModel")
    private List<ReviewSummaryOpenTableModel> openTableReviews;

    @ElementList(inline = true, required = false, entry = "twitterReviewSummaryModel")
    private List<ReviewSummaryTwitterModel> twitterReviews;

    @ElementList(inline = true, required = false, entry = "zomatoReviewSummaryModel")
    private List<ReviewSummaryZomatoModel> zomatoReviews;

    @ElementList(inline = true, required = false, entry = "zagatReviewSummaryModel")
    private List<ReviewSummaryZagatModel> zagatReviews;

    @ElementList(inline = true, required = false, entry = "goFundMeReviewSummaryModel")
    private List<ReviewSummaryGoFundMeModel> goFundMeReviews;

    /**
     * Each webLinkReviewSummaryModel entry is built as the list's element type,
     * ReviewSummaryWebLinkModel, as with every other list.
     */
    @ElementList(inline = true, required = false, entry = "webLinkReviewSummaryModel")
    private List<ReviewSummaryWebLinkModel> webLinkReviews;

    /**
     * The two app link element types declare no fields of their own, so their entries carry only
     * what ReviewSummaryModel defines.
     */
    @ElementList(inline = true, required = false, entry = "appLinkAndroidReviewSummaryModel")
    private List<ReviewSummaryAppLinkAndroidModel> appLinkAndroidReviews;

    @ElementList(inline = true, required = false, entry = "appLinkAppleReviewSummaryModel")
    private List<ReviewSummaryAppLinkAppleModel> appLinkAppleReviews;

    /**
     * Each list field gets a fresh empty ArrayList here. No list getter returns null on a new
     * object, and a list with no entries in the input stays empty; the Google field is left null.
     * A new service list added above needs a matching line here, or its getter returns null.
     */
    public ReviewSummariesModel() {
        setFacebookModels(new ArrayList<ReviewSummaryFacebookModel>());
        setYelpReviews(new ArrayList<ReviewSummaryYelpModel>());
        setTripAdvisorReviews(new ArrayList<ReviewSummaryTripAdvisorModel>());
        setFodorReviews(new ArrayList<ReviewSummaryFodorModel>());
        setFourSquareReviews(new ArrayList<ReviewSummaryFourSquareModel>());
        setInstagramReviews(new ArrayList<ReviewSummaryInstagramModel>());
        setOpenTableReviews(new ArrayList<ReviewSummaryOpenTableModel>());
        setPinterestReviews(new ArrayList<ReviewSummaryPinterestModel>());
        setTwitterReviews(new ArrayList<ReviewSummaryTwitterModel>());
        setWebLinkReviews(new ArrayList<ReviewSummaryWebLinkModel>());
        setAppLinkAndroidReviews(new ArrayList<ReviewSummaryAppLinkAndroidModel>());
        setAppLinkAppleReviews(new ArrayList<ReviewSummaryAppLinkAppleModel>());
        setWebLinkReviews(new ArrayList<ReviewSummaryWebLinkModel>());
        setZagatReviews(new ArrayList<ReviewSummaryZagatModel>());
        setZomatoReviews(new ArrayList<ReviewSummaryZomatoModel>());
        setLinkedInReviews(new ArrayList<ReviewSummaryLinkedInModel>());
        setGoFundMeReviews(new ArrayList<ReviewSummaryGoFundMeModel>());
        setYouTubeReviews(new ArrayList<ReviewSummaryYouTubeModel>());
    }

    /**
     * Null unless a googleReviewSummaryModel element was read or the setter was called.
     */
    public ReviewSummaryGoogleModel getGoogleReviewSummaryModel() {
        return googleReviewSummaryModel;
    }

    public void setGoogleReviewSummaryModel(ReviewSummaryGoogleModel googleReviewSummaryModel) {
        this.googleReviewSummaryModel = googleReviewSummaryModel;
    }

    public List<ReviewSummaryLinkedInModel> getLinkedInReviews() {
        return linkedInReviews;
    }

    /**
     * Setters store the list passed in, not a copy, so later changes by the caller show through
     * the model; passing null brings back the null case that the constructor avoids.
     */
    public void setLinkedInReviews(
            List<ReviewSummaryLinkedInModel> linkedInReviews) {
        this.linkedInReviews = linkedInReviews;
    }

    public List<ReviewSummaryYouTubeModel> getYouTubeReviews() {
        return youTubeReviews;
    }

    public void setYouTubeReviews(List<ReviewSummaryYouTubeModel> youTubeReviews) {
        this.youTubeReviews = youTubeReviews;
    }

    public List<ReviewSummaryYelpModel> getYelpReviews() {
        return yelpReviews;
    }

    public void setYelpReviews(List<ReviewSummaryYelpModel> yelpReviews) {
        this.yelpReviews = yelpReviews;
    }

    /**
     * Returns the list made by the constructor or the last one set; it is null only after
     * setFacebookModels(null).
     */
    public List<ReviewSummaryFacebookModel> getFacebooksModels() {
        return facebookModels;
    }

    public void setFacebookModels(List<ReviewSummaryFacebookModel> facebookModels) {
        this.facebookModels = facebookModels;
    }

    public List<ReviewSummaryTripAdvisorModel> getTripAdvisorReviews() {
        return tripAdvisorReviews;
    }

    public void setTripAdvisorReviews(
            List<ReviewSummaryTripAdvisorModel> tripAdvisorReviews) {
        this.tripAdvisorReviews = tripAdvisorReviews;
    }

    public List<ReviewSummaryFodorModel> getFodorReviews() {
        return fodorReviews;
    }

    public void setFodorReviews(List<ReviewSummaryFodorModel> fodorReviews) {
        this.fodorReviews = fodorReviews;
    }

    public List<ReviewSummaryFourSquareModel> getFourSquareReviews() {
        return fourSquareReviews;
    }

    public void setFourSquareReviews(
            List<ReviewSummaryFourSquareModel> fourSquareReviews) {
        this.fourSquareReviews = fourSquareReviews;
    }

    public List<ReviewSummaryInstagramModel> getInstagramReviews() {
        return instagramReviews;
    }

    public void setInstagramReviews(
            List<ReviewSummaryInstagramModel> instagramReviews) {
        this.instagramReviews = instagramReviews;
    }

    public List<ReviewSummaryPinterestModel> getPinterestReviews() {
        return pinterestReviews;
    }

    public void setPinterestReviews(
            List<ReviewSummaryPinterestModel> pinterestReviews) {
        this.pinterestReviews = pinterestReviews;
    }

    public List<ReviewSummaryOpenTableModel> getOpenTableReviews() {
        return openTableReviews;
    }

    public void setOpenTableReviews(
            List<ReviewSummaryOpenTableModel> openTableReviews) {
        this.openTableReviews = openTableReviews;
    }

    public List<ReviewSummaryTwitterModel> getTwitterReviews() {
        return twitterReviews;
    }

    public void setTwitterReviews(
            List<ReviewSummaryTwitterModel> twitterReviews) {
        this.twitterReviews = twitterReviews;
    }

    public List<ReviewSummaryZagatModel> getZagatReviews() {
        return zagatReviews;
    }

    public void setZagatReviews(List<ReviewSummaryZagatModel> zagatReviews) {
        this.zagatReviews = zagatReviews;
    }

    public List<ReviewSummaryZomatoModel> getZomatoReviews() {
        return zomatoReviews;
    }

    public void setZomatoReviews(List<ReviewSummaryZomatoModel> zomatoReviews) {
        this.zomatoReviews = zomatoReviews;
    }

    public List<ReviewSummaryGoFundMeModel> getGoFundMeReviews() {
        return goFundMeReviews;
    }

    public void setGoFundMeReviews(
            List<ReviewSummaryGoFundMeModel> goFundMeReviews) {
        this.goFundMeReviews = goFundMeReviews;
    }

    public List<ReviewSummaryWebLinkModel> getWebLinkReviews() {
        return webLinkReviews;
    }

    public void setWebLinkReviews(
            List<ReviewSummaryWebLinkModel> webLinkReviews) {
        this.webLinkReviews = webLinkReviews;
    }

    /**
     * Like the other list getters, this never returns null after construction unless a setter was
     * given null.
     */
    public List<ReviewSummaryAppLinkAndroidModel> getAppLinkAndroidReviews() {
        return appLinkAndroidReviews;
    }

    public void setAppLinkAndroidReviews(
            List<ReviewSummaryAppLinkAndroidModel> appLinkAndroidReviews) {
        this.appLinkAndroidReviews = appLinkAndroidReviews;
    }

    public List<ReviewSummaryAppLinkAppleModel> getAppLinkAppleReviews() {
        return appLinkAppleReviews;
    }

    public void setAppLinkAppleReviews(
            List<ReviewSummaryAppLinkAppleModel> appLinkAppleReviews) {
        this.appLinkAppleReviews = appLinkAppleReviews;
    }
}
