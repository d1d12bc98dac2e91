package com.syrezo.smt.weldinghandbook.network;

public interface NetworkIOConstants {
    /**
     * These codes match Volley's Request.Method values for GET, POST, PUT and DELETE.
     */
    public interface HttpRequestType {

        int HTTP_GET_REQUEST = 0;
        int HTTP_POST_REQUEST = 1;
        int HTTP_PUT_REQUEST = 2;
        int HTTP_DELETE_REQUEST = 3;
    }

    /**
     * Paths begin with a slash and BASE_URL lacks a trailing one, so plain concatenation joins
     * them. BASE_URL is read from the system property swh.base.url when set.
     */
    public interface SWH_APIUrls {
        String BASE_URL = System.getProperty("swh.base.url", "https://www.esabna.com/shared/customcf");
        String PRODUCT_GROUPS_API = "/esab-syrezo-alloyrods-json.cfm";
        String PRODUCT_SEGMENTS_API = "/getproductsegments";
        String PRODUCT_GROUP_PRODUCT_API = "/getproductsbyproductgroup";
        String PRODUCT_PRODUCTID_API = "/getproduct";
        String PRODUCT_ARTICLEID_API = "/getarticle";
        String PRODUCT_GROUP_ARTICLES_API = "/getarticlesbyproductgroup";
        String PRODUCT_SEGMENTS_PRODUCTS_API = "/getproductsbyproductsegment";
    }
}
