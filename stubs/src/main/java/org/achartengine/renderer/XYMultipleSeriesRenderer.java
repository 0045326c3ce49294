// Stand-in for the AChartEngine chart library (see ChartFactory): the chart's settings, kept as
// they are set; GraphicalActivity reads the ones it draws with.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer implements Serializable {

    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    public float axisTitleTextSize, chartTitleTextSize, labelsTextSize = 10, pointSize = 3;
    public int labelsColor, marginsColor, xLabelsColor, yLabelsColor, backgroundColor, axesColor, gridColor;
    public int[] margins = { 20, 30, 10, 20 };
    public Paint.Align yLabelsAlign;
    public boolean applyBackgroundColor, showLegend = true, showGrid, zoomEnabled;
    public int xLabels = 5;
    public double xAxisMin, xAxisMax, yAxisMin, yAxisMax;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    /** Top, left, bottom, right, in pixels. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /**
     * Stored only: y labels are always drawn from x = 2 with the Paint's default left alignment,
     * whereas AChartEngine aligns them as set here.
     */
    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    /** x min, x max, y min, y max. */
    public void setRange(double[] range) {
        xAxisMin = range[0];
        xAxisMax = range[1];
        yAxisMin = range[2];
        yAxisMax = range[3];
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    /**
     * The index is ignored and one colour serves all y labels, unlike AChartEngine, which keeps a
     * colour for each y scale.
     */
    public void setYLabelsColor(int index, int color) {
        yLabelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }
}
