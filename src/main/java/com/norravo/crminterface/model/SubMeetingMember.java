/*
 * AllTypeMember extended with a string id, a name and a map of free-form string properties.
 */
package com.norravo.crminterface.model;

import java.util.HashMap;

public class SubMeetingMember extends AllTypeMember {
    public String id = "";
    public String name = "";
    public HashMap<String, String> extProperty = new HashMap<>();
}
