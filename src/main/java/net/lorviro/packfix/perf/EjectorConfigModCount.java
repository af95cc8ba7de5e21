package net.lorviro.packfix.perf;

/** Duck interface exposing a config modification counter, implemented via mixin. */
public interface EjectorConfigModCount {

    /**
     * Compared with EjectorCachedSides.modCount to tell whether cached sides are still current.
     */
    int packfix$modCount();
}
