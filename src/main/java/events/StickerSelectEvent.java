package events;

/**
 * Posted on the event bus when a sticker is picked: text is the sticker file's path, resId a
 * drawable when there is no file; width and height its size in pixels.
 */
public class StickerSelectEvent {
    public int position;
    public String text;
    public int resId;
    public int width;
    public int height;
}
