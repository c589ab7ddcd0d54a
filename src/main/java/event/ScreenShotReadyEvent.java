package event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the screenshot of a video is ready: the video's url and the screenshot's path.
 */
public class ScreenShotReadyEvent implements SlyMessage {
    public final String url;
    public final String screenShot;

    public ScreenShotReadyEvent(String url, String screenShot) {
        this.url = url;
        this.screenShot = screenShot;
    }
}
