package ralvabex.shopping.tulna.comparison.model;

import java.util.ArrayList;

/**
 * Holds a title and a list of strings, plus attribute and value ids. The two ids can be set here
 * but never read.
 */
public class Model {

    String title;
    ArrayList<String> tempdata;
    private String attributeId,attributeValueId;

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getTempdata() {
        return tempdata;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }


    public void setTempdata(ArrayList<String> tempdata) {
        this.tempdata = tempdata;
    }

    public String getTitle() {
        return title;
    }

    public void setAttributeValueId(String attributeValueId) {
        this.attributeValueId = attributeValueId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
