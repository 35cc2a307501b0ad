/*
 * Reads a top-level JSON array of contact objects into a ContactList, adding one Contact per
 * element in array order. parse hands off to parseContactList.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ContactList;
import com.evlarix.bsbdj.entity.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseContactList(json);
    }

    public ContactList parseContactList(String json) throws JSONException {
    	ContactList contactList = new ContactList();
        // The input must be a JSON array, not an object, or the constructor throws JSONException.
        // An empty array gives an empty ContactList.
        JSONArray contactArray = new JSONArray(json);

        for(int i=0; i < contactArray.length(); i++) {
            // getJSONObject throws JSONException if an element is not an object. A missing id
            // reads as 0 and missing strings as empty.
            JSONObject item = contactArray.getJSONObject(i);
            Contact contact = new Contact();
            contact.setId(item.optInt("id"));
            contact.setName(item.optString("name"));
            contact.setPhone(item.optString("phone"));

            contactList.addContact(contact);
        }

        return contactList;
    }
}
