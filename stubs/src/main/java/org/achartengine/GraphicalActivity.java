// Stand-in for the AChartEngine chart library (see ChartFactory): plainly draws each series as a
// line through its points, over a grid, with the x text labels. No zoom, legend or titles.
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public class GraphicalActivity extends Activity {

    XYMultipleSeriesDataset dataset;
    XYMultipleSeriesRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataset = (XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET);
        renderer = (XYMultipleSeriesRenderer) getIntent().getSerializableExtra(ChartFactory.RENDERER);
        setContentView(new ChartView(this));
    }

    class ChartView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context) {
            super(context);
        }

        float x(double value) {
            int left = renderer.margins[1], right = getWidth() - renderer.margins[3];
            return (float) (left + (value - renderer.xAxisMin) / (renderer.xAxisMax - renderer.xAxisMin) * (right - left));
        }

        float y(double value) {
            int top = renderer.margins[0], bottom = getHeight() - renderer.margins[2] - 2 * (int) renderer.labelsTextSize;
            return (float) (bottom - (value - renderer.yAxisMin) / (renderer.yAxisMax - renderer.yAxisMin) * (bottom - top));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (renderer.applyBackgroundColor) {
                canvas.drawColor(renderer.backgroundColor);
            }
            paint.setTextSize(renderer.labelsTextSize);
            // one grid line and one label for each whole y value, one for each x text label
            for (int v = (int) Math.ceil(renderer.yAxisMin); v <= renderer.yAxisMax; v++) {
                paint.setColor(renderer.showGrid ? renderer.gridColor : renderer.backgroundColor);
                canvas.drawLine(x(renderer.xAxisMin), y(v), x(renderer.xAxisMax), y(v), paint);
                paint.setColor(renderer.labelsColor);
                canvas.drawText("" + v, 2, y(v), paint);
            }
            paint.setColor(renderer.xLabelsColor);
            // Only these text labels are drawn on the x axis, and setXLabels is never read;
            // AChartEngine also draws numeric x labels unless that count is zero.
            for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
                canvas.drawText(label.getValue(), x(label.getKey()), getHeight() - renderer.labelsTextSize, paint);
            }
            paint.setColor(renderer.axesColor);
            canvas.drawLine(x(renderer.xAxisMin), y(renderer.yAxisMin), x(renderer.xAxisMax), y(renderer.yAxisMin), paint);
            canvas.drawLine(x(renderer.xAxisMin), y(renderer.yAxisMin), x(renderer.xAxisMin), y(renderer.yAxisMax), paint);
            for (int s = 0; s < dataset.series.size(); s++) {
                XYSeries series = dataset.series.get(s);
                paint.setColor(renderer.seriesRenderers.get(s).color);
                for (int i = 0; i < series.xs.size(); i++) {
                    float px = x(series.xs.get(i)), py = y(series.ys.get(i));
                    // Every point is drawn as a filled circle of radius pointSize, whatever the
                    // series' pointStyle and fillPoints say; AChartEngine draws the chosen style
                    // and leaves points hollow unless fillPoints is set.
                    canvas.drawCircle(px, py, renderer.pointSize, paint);
                    if (i > 0) {
                        canvas.drawLine(x(series.xs.get(i - 1)), y(series.ys.get(i - 1)), px, py, paint);
                    }
                }
            }
        }
    }
}
