package com.britetro.visual.objects.objectinfo;

/**
 * Контейнер для ссылки на презентер
 */
public interface ObjectComponent<T, P extends ObjectPresenter<T, D>, D extends ObjectDecorator<T>> {
    /**
     * The type parameters bind the presenter and its decorator to the same object type T.
     */
    P presenter();
}
