package app.gallery;

/**
 * One picture of the My creations album: its file name and path.
 */
public class Album {
    public String name;
    public String path;

    public Album(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
