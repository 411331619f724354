/*
 * Department tree node: departs nests child departments and users holds members; both lists start
 * empty.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;

public class Department {
    public int departId;
    public int pId;
    public String departName;
    public String departDesc;
    public ArrayList<Department> departs = new ArrayList<Department>();
    public ArrayList<User> users = new ArrayList<User>();
}
