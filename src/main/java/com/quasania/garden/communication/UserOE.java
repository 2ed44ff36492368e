/*
 * Maps a user account record to and from XML. loadUserOE builds a UserOE, and its load reads each
 * child through WSHelper. fillXML writes the values back in the same order as load but skips every
 * null wrapper field. CountryID is the only primitive field, so it is always written and holds 0
 * until set.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;

import org.w3c.dom.Element;

public class UserOE extends SprinklerTimesOEBase {

    private Integer _Id;
    private String _UserToken;
    private String _UserName;
    private String _Email;
    private String _Password;
    /**
     * An Integer rather than a Boolean, so this flag is read and written as a number.
     */
    private Integer _IsActive;
    private Integer _RoleID;
    private Integer _TermID;
    private String _WhereDidYouHearAboutUs;
    private String _WhatIsYourGender;
    private String _ThirdQuestion;
    /**
     * A primitive int, so it starts at 0, can never hold null and needs no null check in fillXML.
     */
    private int _CountryID;
    private String _LanguageSelected;

    // Base-typed entry point; delegates to the UserOE-typed loader.
    public static SprinklerTimesOEBase loadFrom(Element element) throws Exception {
        return loadUserOE(element);
    }

    public Integer getId() {
        return _Id;
    }

    public void setId(Integer value) {
        this._Id = value;
    }

    public String getUserToken() {
        return _UserToken;
    }

    public void setUserToken(String value) {
        this._UserToken = value;
    }

    public String getUserName() {
        return _UserName;
    }

    public void setUserName(String value) {
        this._UserName = value;
    }

    public String getEmail() {
        return _Email;
    }

    public void setEmail(String value) {
        this._Email = value;
    }

    public int getCountryID() { return _CountryID; }

    public void setCountryID(int countryID) { _CountryID = countryID; }

    public String getPassword() {
        return _Password;
    }

    public void setPassword(String value) {
        this._Password = value;
    }

    public Integer getIsActive() {
        return _IsActive;
    }

    public void setIsActive(Integer value) {
        this._IsActive = value;
    }

    public String getLanguageSelected() { return _LanguageSelected; }

    public void setLanguageSelected(String languageSelected) { _LanguageSelected = languageSelected; }

    public Integer getRoleID() {
        return _RoleID;
    }

    public void setRoleID(Integer value) {
        this._RoleID = value;
    }

    public Integer getTermID() {
        return _TermID;
    }

    public void setTermID(Integer value) {
        this._TermID = value;
    }

    public String getWhereDidYouHearAboutUs() {
        return _WhereDidYouHearAboutUs;
    }

    public void setWhereDidYouHearAboutUs(String value) {
        this._WhereDidYouHearAboutUs = value;
    }

    public String getWhatIsYourGender() {
        return _WhatIsYourGender;
    }

    public void setWhatIsYourGender(String value) {
        this._WhatIsYourGender = value;
    }

    public String getThirdQuestion() {
        return _ThirdQuestion;
    }

    public void setThirdQuestion(String value) {
        this._ThirdQuestion = value;
    }

    public UserOE() {
    }

    /**
     * Typed loader behind loadFrom. It returns null for a null element, otherwise a new user
     * filled by load.
     */
    public static UserOE loadUserOE(Element root) throws Exception {
        UserOE result;
        if (root == null)
            result = null;
        else {
            result = new UserOE();
            result.load(root);
        }
        return result;
    }

    protected void load(Element root) throws Exception {
        // Calls the base hook first, which reads nothing, before reading the user's own children.
        super.load(root);
        this.setId(WSHelper.getInteger(root, "Id", false));
        this.setUserToken(WSHelper.getString(root, "UserToken", false));
        this.setUserName(WSHelper.getString(root, "UserName", false));
        this.setEmail(WSHelper.getString(root, "Email", false));
        this.setPassword(WSHelper.getString(root, "Password", false));
        this.setIsActive(WSHelper.getInteger(root, "IsActive", false));
        this.setRoleID(WSHelper.getInteger(root, "RoleID", false));
        this.setTermID(WSHelper.getInteger(root, "TermID", false));
        this.setWhereDidYouHearAboutUs(WSHelper.getString(root, "WhereDidYouHearAboutUs", false));
        this.setWhatIsYourGender(WSHelper.getString(root, "WhatIsYourGender", false));
        this.setThirdQuestion(WSHelper.getString(root, "ThirdQuestion", false));
        // The Integer from WSHelper is unboxed into the int field when setCountryID is called.
        this.setCountryID(WSHelper.getInteger(root, "CountryID", false));
        this.setLanguageSelected(WSHelper.getString(root, "LanguageSelected", false));
    }

    public Element toXMLElement(Element root) {
        // Only a detached element is made from root's document; the caller must attach it.
        Element e = root.getOwnerDocument().createElement("UserOE");
        fillXML(e);
        return e;
    }

    public void fillXML(Element e) {
        // The base writes nothing, so the user's children start the element.
        super.fillXML(e);
        // An unset field is left out, as the service reads a missing child as no value.
        if (_Id != null)
            WSHelper.addChild(e, "Id", String.valueOf(_Id),false);

        if (_UserToken != null)
            WSHelper.addChild(e, "UserToken", String.valueOf(_UserToken), false);

        if (_UserName != null)
            WSHelper.addChild(e, "UserName", String.valueOf(_UserName), false);

        if (_Email != null)
            WSHelper.addChild(e, "Email", String.valueOf(_Email), false);

        if (_Password != null)
            WSHelper.addChild(e, "Password", String.valueOf(_Password), false);

        if (_IsActive != null)
            WSHelper.addChild(e, "IsActive", String.valueOf(_IsActive),false);

        if (_RoleID != null)
            WSHelper.addChild(e, "RoleID", String.valueOf(_RoleID),false);

        if (_TermID != null)
            WSHelper.addChild(e, "TermID", String.valueOf(_TermID),false);

        if (_WhereDidYouHearAboutUs != null)
            WSHelper.addChild(e, "WhereDidYouHearAboutUs", String.valueOf(_WhereDidYouHearAboutUs), false);

        if (_WhatIsYourGender != null)
            WSHelper.addChild(e, "WhatIsYourGender", String.valueOf(_WhatIsYourGender), false);

        if (_ThirdQuestion != null)
            WSHelper.addChild(e, "ThirdQuestion", String.valueOf(_ThirdQuestion), false);

        // Always written, so a user whose country was never set goes out with 0.
        WSHelper.addChild(e, "CountryID", String.valueOf(_CountryID),false);

        if (_LanguageSelected != null)
            WSHelper.addChild(e, "LanguageSelected", String.valueOf(_LanguageSelected), false);
    }

}
