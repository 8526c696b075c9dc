package br.com.altavio.jockeyfm.utils;

public enum Url {

    BASE("webradio.example/api/v1/"),
    DOMAIN("https://teste.");

    private String url;

    Url(String url) {
        this.url = url;
    }

    public String getBaseUrl(){
        return DOMAIN.url+""+BASE.url;
    }

    /**
     * The result is DOMAIN, then BASE, then this constant's own segment.
     */
    public String get(){
        return DOMAIN.url+""+BASE.url+""+url;
    }
}
