/*
 * Two private strings exposed only through getters; nothing in the class sets them, so they start
 * null.
 */
package Model;

/**
 * One ad as the ad server sends it: the picture's path and the link it opens.
 */
public class AdsDataModel {
    private String image;
    private String playURL;

    public String getImage() {
        return image;
    }

    public String getPlayURL() {
        return playURL;
    }
}
