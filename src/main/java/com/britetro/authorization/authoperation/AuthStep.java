package com.britetro.authorization.authoperation;

import rx.Observable;

/**
 * Паттерн "Шаг операции авторизации".
 */

public interface AuthStep {

    /**
     * Применение выбранных данных.
     *
     * @return Observable, испускающая boolean об успешности/не успешности выполнения операции
     */
    Observable<Boolean> verify();

    /**
     * Receives a failure reported for verify(), as the network layer's Error type.
     */
    void processVerifyError(com.britetro.network.Error error);
}
