package com.selmeto.customeClass;

public class Facebook_data {
    public String id, first_name, email, last_name, location_id;
}
