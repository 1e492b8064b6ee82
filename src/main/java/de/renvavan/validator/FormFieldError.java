package de.renvavan.validator;

/**
 *  Formular-Fehler zu einem Property
 */
public class FormFieldError {
    /**
     *  Property zu der zugehörigen Fehlermeldung
     */
    private String propertyName;
    /**
     *  Falscher Property-Inhalt, Fehlermeldungs-Text
     */
    private String errMsg;


    /**
     *  Konstruktor der Klasse FormFieldError
     *
     *@param  pPropertyName Property zu der zugehörigen Fehlermeldung
     *@param  pErrMsg       Falscher Property-Inhalt, Fehlermeldungs-Text
     */
    public FormFieldError(String pPropertyName, String pErrMsg) {
        // FormFieldErrorMap files this error under the property name as it is at put time.
        this.propertyName = pPropertyName;
        this.errMsg = pErrMsg;
    }


    /**
     *  Gets the errMsg attribute of the FormFieldError object
     *
     *@return    The errMsg value
     */
    public String getErrMsg() {
        return this.errMsg;
    }


    /**
     *  Gets the propertyName attribute of the FormFieldError object
     *
     *@return    The propertyName value
     */
    public String getPropertyName() {
        return this.propertyName;
    }


    /**
     *  Sets the errMsg attribute of the FormFieldError object
     *
     *@param  string  The new errMsg value
     */
    public void setErrMsg(String string) {
        this.errMsg = string;
    }


    /**
     *  Sets the propertyName attribute of the FormFieldError object
     *
     *@param  string  The new propertyName value
     */
    public void setPropertyName(String string) {
        // Changing the name after the error was put into a FormFieldErrorMap does not move its map
        // entry. The entry stays under the old key.
        this.propertyName = string;
    }


    /**
     *  Gets the string representation of the FormFieldError object
     *
     *@return    The string representation of the FormFieldError object
     */
    public String toString() {
        return getClass().getName() + "[propertyName: " + propertyName + ", errMsg: " + errMsg + "]";
    }

}
