/*
 * Complaint type record; toString yields only ComplainTypeName, so text rendering shows just the
 * name.
 */
package com.torsalin.lk.cebcare.Models;

public class ComplainType {
    public String ComplainTypeId;
    public String ComplainTypeName;
    public String CategoryId;

    @Override
    public String toString() {
        return ComplainTypeName;
    }
}
