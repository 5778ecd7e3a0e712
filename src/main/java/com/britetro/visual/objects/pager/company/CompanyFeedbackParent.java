package com.britetro.visual.objects.pager.company;

import com.britetro.simpleobject.Company;

/** Interface for the parent that is notified about company feedback changes */

public interface CompanyFeedbackParent {
    /**
     * Receives the updated company after feedback changes.
     */
    void updateCompany(Company company);
    /**
     * Receives the new number of comments.
     */
    void updateCommentsCount(int count);
}
