package app.model;

/**
 * One entry of a frame, sticker or overlay list: a bundled asset (type 3) or a file on storage
 * (type 0), found by path.
 */
public class FrameItem {
    public int type;
    public int resId;
    public String path;
    public String name;
    public String thumbnail;
    public String url;

    public FrameItem(int resId, String path) {
        this.resId = resId;
        this.path = path;
        this.type = 3;
    }

    public FrameItem(String path, String name, String thumbnail, String url) {
        this.path = path;
        this.name = name;
        this.thumbnail = thumbnail;
        this.url = url;
        this.type = 0;
    }
}
