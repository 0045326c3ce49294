// Stand-in for the AChartEngine chart library (see ChartFactory): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {

    public int color;
    public PointStyle pointStyle;
    /**
     * Stored only: nothing fills below the line, unlike AChartEngine.
     */
    public boolean fillBelowLine;
    public boolean fillPoints;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillBelowLine(boolean fillBelowLine) {
        this.fillBelowLine = fillBelowLine;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }
}
