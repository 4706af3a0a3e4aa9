// Stand-in for AChartEngine (org.achartengine.GraphicalView): the view of a line chart. Not the
// real library. It draws, from the renderer's settings: the margins in the margins colour, the
// plot area in the background colour (when applied), the chart title on top, five labels on each
// axis, the axis titles, a legend line per series, and each series as a line in its renderer's
// colour and width. The x axis runs from XAxisMin (or the least x) to the greatest x, the y axis
// from YAxisMin (or the least y) to the greatest y; points outside the plot area are cut off.
// repaint() redraws it with the points added since.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Locale;

/**
 * Unlike the view in AChartEngine, which can pan and zoom the chart by touch when the renderer
 * allows it, this view handles no touch input, so the chart cannot be moved or zoomed.
 */
public class GraphicalView extends View {
    private static final int DIVISIONS = 5;
    private static final float PAD = 10;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float titleSize = renderer.getChartTitleTextSize();
        float axisTitleSize = renderer.getAxisTitleTextSize();
        float labelsSize = renderer.getLabelsTextSize();
        float legendSize = renderer.getLegendTextSize();
        RectF plot = new RectF(
                PAD + axisTitleSize * 1.5f + labelsSize * 3,
                PAD + titleSize * 1.5f,
                getWidth() - PAD,
                getHeight() - PAD - labelsSize * 1.5f - axisTitleSize * 1.5f - legendSize * 1.5f);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        // Margins, then the plot area.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, getWidth(), plot.top, paint);
        canvas.drawRect(0, plot.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, plot.top, plot.left, plot.bottom, paint);
        canvas.drawRect(plot.right, plot.top, getWidth(), plot.bottom, paint);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }

        // Ranges from the settings and the data.
        double minX = renderer.getXAxisMin();
        double minY = renderer.getYAxisMin();
        double dataMinX = Double.POSITIVE_INFINITY;
        double dataMinY = Double.POSITIVE_INFINITY;
        // The top of each axis always comes from the greatest data value, because the renderer's
        // axis maximums are never read. In AChartEngine, a set XAxisMax or YAxisMax fixes the top
        // of the axis instead.
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                dataMinX = Math.min(dataMinX, series.getX(i));
                dataMinY = Math.min(dataMinY, series.getY(i));
                maxX = Math.max(maxX, series.getX(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (Double.isNaN(minX)) {
            minX = Double.isInfinite(dataMinX) ? 0 : dataMinX;
        }
        if (Double.isNaN(minY)) {
            minY = Double.isInfinite(dataMinY) ? 0 : dataMinY;
        }
        if (!(maxX > minX)) {
            maxX = minX + 1;
        }
        if (!(maxY > minY)) {
            maxY = minY + 1;
        }

        // Axes and their labels.
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        paint.setTextSize(labelsSize);
        // Each axis always gets five labels, because the renderer's label counts are not read. In
        // AChartEngine, XYMultipleSeriesRenderer.setXLabels and setYLabels choose how many labels
        // are drawn.
        for (int i = 0; i <= DIVISIONS; i++) {
            float x = plot.left + plot.width() * i / DIVISIONS;
            paint.setColor(renderer.getXLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label(minX + (maxX - minX) * i / DIVISIONS), x, plot.bottom + labelsSize * 1.2f, paint);
            float y = plot.bottom - plot.height() * i / DIVISIONS;
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(minY + (maxY - minY) * i / DIVISIONS), plot.left - 4, y + labelsSize / 3, paint);
        }

        // Titles.
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(titleSize);
        canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, PAD + titleSize, paint);
        paint.setTextSize(axisTitleSize);
        canvas.drawText(renderer.getXTitle(), plot.centerX(), plot.bottom + labelsSize * 1.5f + axisTitleSize * 1.2f, paint);
        canvas.save();
        canvas.rotate(-90, PAD + axisTitleSize, plot.centerY());
        canvas.drawText(renderer.getYTitle(), PAD + axisTitleSize, plot.centerY(), paint);
        canvas.restore();

        // Legend and lines.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(legendSize);
        float legendX = plot.left;
        float legendY = getHeight() - PAD - legendSize * 0.3f;
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            canvas.drawLine(legendX, legendY - legendSize / 3, legendX + 20, legendY - legendSize / 3, paint);
            paint.setColor(renderer.getLabelsColor());
            String title = series.getTitle() != null ? series.getTitle() : "";
            canvas.drawText(title, legendX + 24, legendY, paint);
            legendX += 24 + paint.measureText(title) + PAD;

            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (plot.left + (series.getX(i) - minX) / (maxX - minX) * plot.width());
                float y = (float) (plot.bottom - (series.getY(i) - minY) / (maxY - minY) * plot.height());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(seriesRenderer.getColor());
            canvas.save();
            canvas.clipRect(plot);
            canvas.drawPath(path, paint);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private static String label(double value) {
        if (Math.abs(value - Math.rint(value)) < 1e-9) {
            return String.format(Locale.US, "%d", (long) Math.rint(value));
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
