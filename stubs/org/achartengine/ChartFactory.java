// Stand-in for AChartEngine (org.achartengine.ChartFactory): makes chart views. Not the real
// library; only the line chart is offered.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        // Unequal series counts are not rejected here, unlike AChartEngine, which throws.
        return new GraphicalView(context, dataset, renderer);
    }
}
