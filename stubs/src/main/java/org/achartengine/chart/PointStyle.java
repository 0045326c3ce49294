// Stand-in for the AChartEngine chart library (see ChartFactory): the point style a series asks for.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
