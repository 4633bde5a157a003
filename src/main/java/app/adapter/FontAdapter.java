package app.adapter;

public class FontAdapter {
}
