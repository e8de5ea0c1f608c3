/*
 * Plain data holder for a user account: name, contact and location values, password, validation
 * and active flags, and gender, which defaults to Undefined.
 */
package com.dravivik.www.Classes;

public class User {
    public enum GenderType {
        Female, Male, Undefined
    }

    public int ID = 0;
    public String FirstName = "";
    public String LastName = "";
    public String Mobile = "";
    public int State = 0;
    public int City = 0;
    public String Address = "";
    public String Email = "";
    public String Password = "";
    public boolean EmailValidated = false;
    public boolean MobileValidated = false;
    public boolean Active = false;
    public String UserName = "";
    public GenderType Gender = GenderType.Undefined;
    /**
     * Gilip has no initializer, so it starts at 0.
     */
    public int Gilip;
}
