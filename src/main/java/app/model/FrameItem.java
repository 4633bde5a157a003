package app.model;

public class FrameItem {
}
