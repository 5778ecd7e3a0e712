/*
 * Keeps one mixed list of user objects and company objects, sorted so user objects come first.
 * After every change it recounts how many of each kind the list holds. Callers read the sorted
 * list through getObjects and use the two counts to split it.
 */
package com.britetro.qrolikobject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CompanyObjectsContainer {

    /**
     * getObjects returns this same list, so changes made through it skip the sort and the counts.
     */
    private ArrayList _allObjects = new ArrayList();
    private int _companyObjectsSize;
    private int _userObjectsSize;

    public CompanyObjectsContainer(ArrayList objects) {
        if (objects != null) {
            _allObjects.addAll(objects);
        }
        invalidateCollection();
    }

    /**
     * Removes only entries whose class is exactly Gift (subclasses stay), then appends the new
     * gifts. A null argument changes nothing.
     */
    public void setCompanyObjects(ArrayList<Gift> gifts){
        if(gifts != null){
            Iterator it = _allObjects.iterator();
            Object o;
            while (it.hasNext()){
                o = it.next();
                if(o.getClass() == Gift.class){
                    it.remove();
                }
            }
            _allObjects.addAll(gifts);
            invalidateCollection();
        }
    }


    public boolean addObjects(List collection) {
        boolean res = _allObjects.addAll(collection);
        invalidateCollection();
        return res;
    }

    private void invalidateCollection() {
        // Collections.sort is stable, so user objects move ahead of company objects and keep their
        // order within each group. Example: [c1, u1, c2] becomes [u1, c1, c2], with a user count
        // of 1 and a company count of 2.
        Collections.sort(_allObjects
                , new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        if (lhs instanceof UserObject && rhs instanceof CompanyObject) {
                            return -1;
                        } else if (lhs instanceof CompanyObject && rhs instanceof UserObject) {
                            return 1;
                        }

                        return 0;
                    }
                });

        _userObjectsSize = _companyObjectsSize = 0;
        // Anything that is not a UserObject is counted as a company object, including objects of
        // other types.
        for (Object o : _allObjects) {
            if (o instanceof UserObject) {
                _userObjectsSize++;
            } else {
                _companyObjectsSize++;
            }
        }
    }

    /**
     * An index out of range throws IndexOutOfBoundsException before the counts are recomputed.
     */
    public void removeItem(int position) {
        _allObjects.remove(position);
        invalidateCollection();
    }

    public ArrayList getObjects() {
        return _allObjects;
    }

    public int getCompanyObjectsSize() {
        return _companyObjectsSize;
    }

    public int getUserObjectsSize() {
        return _userObjectsSize;
    }
}
