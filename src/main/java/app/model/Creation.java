package app.model;

/**
 * One picture saved by the app, found by path, with the time it was last written.
 */
public class Creation {
    public String path;
    public Long date;

    public Creation(String path, Long date) {
        this.path = path;
        this.date = date;
    }
}
