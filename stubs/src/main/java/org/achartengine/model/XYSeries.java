// Stand-in for the AChartEngine chart library (see ChartFactory): one line's points, in the order added.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {

    public final String title;
    public final List<Double> xs = new ArrayList<Double>();
    public final List<Double> ys = new ArrayList<Double>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        xs.add(x);
        ys.add(y);
    }
}
