package com.britetro.authorization.authoperation;

/**
 * Third step of registration and recovery: the user's name (registration only) and the new
 * password. Subclasses send them with the token obtained by the second step.
 */
public abstract class ThirdAuthStep implements AuthStep {

    private String mUserName;
    private String mUserPassword;

    public ThirdAuthStep() {

    }

    /**
     * The step keeps no state that depends on the server's answer, so an error changes nothing here.
     */
    @Override
    public void processVerifyError(com.britetro.network.Error error) {
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public void setUserPassword(String userPassword) {
        mUserPassword = userPassword;
    }
}
