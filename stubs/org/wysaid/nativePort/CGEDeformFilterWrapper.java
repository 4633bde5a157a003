// Stand-in for org.wysaid.nativePort.CGEDeformFilterWrapper of the CGE image library
// (gpuimage-plus), whose native deform filter is not had here. The filter keeps a mesh of points,
// moves them with the brush calls, keeps steps for undo and redo, and draws the image through the
// mesh on the JVM.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGEDeformFilterWrapper {

    static final Map<Long, CGEDeformFilterWrapper> filters = new HashMap<>();
    static long nextAddress = 1;

    long address;
    int width;
    int height;
    int columns;
    int rows;
    float[] origin;
    float[] mesh;
    boolean meshShown;
    int undoSteps = 10;
    List<float[]> steps = new ArrayList<>();
    int stepIndex = -1;

    /**
     * A filter for an image of width x height, with one mesh point about every stride pixels.
     */
    public static CGEDeformFilterWrapper create(int width, int height, float stride) {
        CGEDeformFilterWrapper filter = new CGEDeformFilterWrapper();
        filter.width = width;
        filter.height = height;
        filter.columns = Math.max(1, Math.round(width / stride));
        filter.rows = Math.max(1, Math.round(height / stride));
        filter.origin = new float[(filter.columns + 1) * (filter.rows + 1) * 2];
        for (int row = 0; row <= filter.rows; row++) {
            for (int column = 0; column <= filter.columns; column++) {
                int i = (row * (filter.columns + 1) + column) * 2;
                filter.origin[i] = column * (float) width / filter.columns;
                filter.origin[i + 1] = row * (float) height / filter.rows;
            }
        }
        filter.mesh = filter.origin.clone();
        filter.address = nextAddress++;
        filters.put(filter.address, filter);
        return filter;
    }

    static CGEDeformFilterWrapper find(long address) {
        return filters.get(address);
    }

    public long getNativeAddress() {
        return address;
    }

    public void release(boolean deleteFilter) {
        filters.remove(address);
        steps.clear();
        stepIndex = -1;
    }

    public void setUndoSteps(int count) {
        undoSteps = count;
    }

    public void showMesh(boolean show) {
        meshShown = show;
    }

    /**
     * Keeps the mesh as a new step; steps that could still be redone are dropped.
     */
    public void pushDeformStep() {
        while (steps.size() > stepIndex + 1) {
            steps.remove(steps.size() - 1);
        }
        if (stepIndex >= 0 && Arrays.equals(steps.get(stepIndex), mesh)) {
            return;
        }
        steps.add(mesh.clone());
        while (steps.size() > undoSteps + 1) {
            steps.remove(0);
        }
        stepIndex = steps.size() - 1;
    }

    public boolean canUndo() {
        return stepIndex > 0;
    }

    public boolean canRedo() {
        return stepIndex < steps.size() - 1;
    }

    public boolean undo() {
        if (!canUndo()) {
            return false;
        }
        stepIndex--;
        mesh = steps.get(stepIndex).clone();
        return true;
    }

    public boolean redo() {
        if (!canRedo()) {
            return false;
        }
        stepIndex++;
        mesh = steps.get(stepIndex).clone();
        return true;
    }

    /**
     * Pushes the points near the start point along the move to the end point. Points are given in
     * a canvas of w x h, and radius in the same units.
     */
    public void forwardDeform(float startX, float startY, float endX, float endY, float w, float h, float radius, float intensity) {
        float scaleX = width / w;
        float scaleY = height / h;
        float moveX = (endX - startX) * scaleX;
        float moveY = (endY - startY) * scaleY;
        for (int i = 0; i < mesh.length; i += 2) {
            float weight = weight(mesh[i], mesh[i + 1], startX * scaleX, startY * scaleY, radius * scaleX) * intensity;
            mesh[i] += moveX * weight;
            mesh[i + 1] += moveY * weight;
        }
    }

    /**
     * Moves the points near x, y away from it.
     */
    public void bloatDeform(float x, float y, float w, float h, float radius, float intensity) {
        scaleAround(x * width / w, y * height / h, radius * width / w, intensity);
    }

    /**
     * Moves the points near x, y towards it.
     */
    public void wrinkleDeform(float x, float y, float w, float h, float radius, float intensity) {
        scaleAround(x * width / w, y * height / h, radius * width / w, -intensity);
    }

    /**
     * Moves the points near x, y back towards where they started.
     */
    public void restoreWithPoint(float x, float y, float w, float h, float radius, float intensity) {
        float centerX = x * width / w;
        float centerY = y * height / h;
        for (int i = 0; i < mesh.length; i += 2) {
            float weight = Math.min(1f, weight(mesh[i], mesh[i + 1], centerX, centerY, radius * width / w) * intensity);
            mesh[i] += (origin[i] - mesh[i]) * weight;
            mesh[i + 1] += (origin[i + 1] - mesh[i + 1]) * weight;
        }
    }

    /**
     * Sets the mesh between the current step (0) and the undeformed one (1).
     */
    public void restoreWithIntensity(float intensity) {
        float[] base = stepIndex >= 0 ? steps.get(stepIndex) : mesh.clone();
        for (int i = 0; i < mesh.length; i++) {
            mesh[i] = base[i] + (origin[i] - base[i]) * intensity;
        }
    }

    void scaleAround(float centerX, float centerY, float radius, float intensity) {
        for (int i = 0; i < mesh.length; i += 2) {
            float weight = weight(mesh[i], mesh[i + 1], centerX, centerY, radius) * intensity;
            mesh[i] += (mesh[i] - centerX) * weight;
            mesh[i + 1] += (mesh[i + 1] - centerY) * weight;
        }
    }

    static float weight(float x, float y, float centerX, float centerY, float radius) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        if (distance >= radius) {
            return 0f;
        }
        float percent = 1f - distance / radius;
        return percent * percent * (3f - 2f * percent);
    }

    /**
     * The source drawn through the mesh, at the source's size, with the mesh lines when shown.
     */
    Bitmap render(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float scaleX = (float) source.getWidth() / width;
        float scaleY = (float) source.getHeight() / height;
        float[] points = new float[mesh.length];
        for (int i = 0; i < mesh.length; i += 2) {
            points[i] = mesh[i] * scaleX;
            points[i + 1] = mesh[i + 1] * scaleY;
        }
        canvas.drawBitmapMesh(source, columns, rows, points, 0, null, 0, null);
        if (meshShown) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            for (int row = 0; row <= rows; row++) {
                for (int column = 0; column <= columns; column++) {
                    int i = (row * (columns + 1) + column) * 2;
                    if (column < columns) {
                        canvas.drawLine(points[i], points[i + 1], points[i + 2], points[i + 3], paint);
                    }
                    if (row < rows) {
                        int below = i + (columns + 1) * 2;
                        canvas.drawLine(points[i], points[i + 1], points[below], points[below + 1], paint);
                    }
                }
            }
        }
        return result;
    }
}
