/*
 * Cluster returned by GetOutageMap, with Points holding the Complain records it groups.
 */
package com.torsalin.lk.cebcare.Models;

import java.util.List;

public class OutageCluster {
    public String TimeStamp;
    public int NumberOfCustomers;
    public List<Complain> Points;
    public int OutageTypeId;
}
