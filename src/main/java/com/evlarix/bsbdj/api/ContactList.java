package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Contact;
import java.util.ArrayList;

public class ContactList implements ApiEntity {
    private ArrayList<Contact> contacts = new ArrayList<Contact>();

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public void addContact(Contact contact) {
        contacts.add(contact);
    }
}
