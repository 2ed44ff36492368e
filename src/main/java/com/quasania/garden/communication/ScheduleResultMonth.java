/*
 * Holds one month of schedule results for XML exchange. On input, loadFrom builds an instance and
 * load reads MonthName, then parses every programCollection child as a ScheduleResult, then reads
 * programCollectionCount. On output, toXMLElement makes a ScheduleResultMonth element and fillXML
 * writes the same three fields back as children. Text conversion on both paths goes through
 * WSHelper.
 */
package com.quasania.garden.communication;

import com.IB.WSDL.WSHelper;
import com.IB.WSDL.WSObject;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ScheduleResultMonth extends WSObject {

    private String _MonthName;
    /**
     * Created empty in the constructor so load can append to it without a null check.
     * setProgramCollection may replace it, including with null, in which case fillXML skips the
     * list.
     */
    private Vector<ScheduleResult> _programCollection;
    /**
     * Read from its own child element and never derived from the vector size. If three programs
     * are parsed and the count element says 5, both values are kept as given.
     */
    private Integer _programCollectionCount;
    public String getMonthName() {
        return _MonthName;
    }

    public void setMonthName(String value) {
        this._MonthName = value;
    }

    public ScheduleResultMonth() {
        _programCollection = new Vector<ScheduleResult>();
    }

    public Vector<ScheduleResult> getProgramCollection() {
        return this._programCollection;
    }

    public void setProgramCollection(Vector<ScheduleResult> value) {
        this._programCollection = value;
    }

    public Integer getProgramCollectionCount() {
        return this._programCollectionCount;
    }

    public void setProgramCollectionCount(Integer value) {
        this._programCollectionCount = value;
    }

    /**
     * A null element gives a null result instead of an exception, so an absent child can be passed
     * straight in. Otherwise a fresh instance is filled by load.
     */
    public static ScheduleResultMonth loadFrom(Element root) throws Exception {
        ScheduleResultMonth result;
        if (root == null)
            result = null;
        else {
            result = new ScheduleResultMonth();
            result.load(root);
        }
        return result;
    }

    protected void load(Element root) throws Exception {
        this.setMonthName(WSHelper.getString(root, "MonthName", false));
        // Each matched child is cast to Element and parsed in document order. The results are
        // appended to whatever the vector already holds.
        NodeList list = WSHelper.getElementChildren(root, "programCollection");
        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Element nc = (Element) list.item(i);
                _programCollection.addElement(ScheduleResult.loadFrom(nc));
            }
        }
        this.setProgramCollectionCount(WSHelper.getInteger(root, "programCollectionCount", false));
    }

    public Element toXMLElement(Element root) {
        // The new element belongs to root's document but is not attached to root. The caller must
        // append it.
        Element e = root.getOwnerDocument().createElement("ScheduleResultMonth");
        fillXML(e);
        return e;
    }

    public void fillXML(Element e) {
        if (_MonthName != null)
            WSHelper.addChild(e, "MonthName", String.valueOf(_MonthName), false);

        if (_programCollection != null)
            WSHelper.addChildArray(e, "programCollection", null, _programCollection);

        // Unlike the other two fields this one has no null check, so a programCollectionCount
        // child is always written.
        WSHelper.addChild(e, "programCollectionCount", String.valueOf(_programCollectionCount),false);
    }
}
