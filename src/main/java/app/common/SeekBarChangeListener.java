package app.common;

public class SeekBarChangeListener {
}
