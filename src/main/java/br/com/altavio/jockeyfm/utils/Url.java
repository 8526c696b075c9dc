/*
 * Builds API endpoint URLs by joining the domain, the BASE path and each constant's own path. For
 * example, HOME.get() is the domain, then BASE, then "home/1".
 */
package br.com.altavio.jockeyfm.utils;

public enum Url {

    BASE("webradio.example/api/v1/"),
    DOMAIN("https://teste."),
    HOME("home/1"),
    PROGRAMACAO("programacao"),
    NOTIFICACOES("notificacoes"),
    BLOG("blog"),
    PROMOCOES("promocoes"),
    PROMOCOES_SETTINGS("promocoes/settings"),
    PEDIDOS("pedidos"),
    ANUNCIO("anuncio/"),
    GALERIA("galeria");

    private String url;

    Url(String url) {
        this.url = url;
    }

    /**
     * The JVM system property "jockeyfm.domain", where set, takes the place of DOMAIN.
     */
    private static String domain() {
        return System.getProperty("jockeyfm.domain", DOMAIN.url);
    }

    /**
     * The result depends only on the domain and BASE, whichever constant it is called on.
     */
    public String getBaseUrl(){
        return domain()+BASE.url;
    }

    public String get(){
        return domain()+BASE.url+url;
    }
}
