// Stand-in for the AChartEngine chart library, which no registry reachable here serves: only what
// ListaMaterieFragment calls. It hands the data to GraphicalActivity, which draws it plainly.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    public static final String DATASET = "dataset";
    public static final String RENDERER = "renderer";

    public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        Intent intent = new Intent(context, GraphicalActivity.class);
        intent.putExtra(DATASET, dataset);
        intent.putExtra(RENDERER, renderer);
        return intent;
    }
}
