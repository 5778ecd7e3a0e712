package com.britetro.authorization.authoperation;

/**
 * Паттерн "Операция авторизации". Содержит в себе все необходимые шаги для обновления токена авторизции
 *
 * @param <S1> первый шаг операции (например получение номера телефона и капчи)
 * @param <S2> второй шаг операции (например получение sms кода)
 * @param <S3> третий шаг операции (например получение пароля от учетной записи)
 */

public interface AuthOperation<
        S1 extends AuthStep,
        S2 extends AuthStep,
        S3 extends AuthStep> {

    /**
     * Step getters may return a new or a cached instance; BaseAuthOperation asks its
     * AuthStepFactory again on every call.
     */
    S1 getFirstStep();

    S2 getSecondStep();

    S3 getThirdStep();

    void setOperationListener(AuthOperationListener<S1, S2, S3> listener);

    AuthOperationListener<S1, S2, S3> getOperationListener();
}
