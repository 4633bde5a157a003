// Stand-in for org.wysaid.texUtils.TextureRenderer of the CGE image library (gpuimage-plus): only
// its Viewport, the rectangle of a view that the image is drawn in.
package org.wysaid.texUtils;

public class TextureRenderer {

    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;

        public Viewport(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
