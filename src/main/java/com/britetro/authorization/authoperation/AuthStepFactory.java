package com.britetro.authorization.authoperation;

/**
 * Паттерн "Фабрика шагов операции авторизации". По сути фабрика доступа к конкретным шагам операции
 *
 * @param <S1> первый шаг операции
 * @param <S2> второй шаг операции
 * @param <S3> третий шаг операции
 */

public interface AuthStepFactory<
        S1 extends AuthStep,
        S2 extends AuthStep,
        S3 extends AuthStep> {

    /**
     * Implementations decide whether each call creates a step; CacheAuthStepFactory keeps one per
     * step until it is cleared.
     */
    S1 obtainFirstStep();

    S2 obtainSecondStep();

    S3 obtainThirdStep();
}
