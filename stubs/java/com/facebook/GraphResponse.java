/* Stand-in for the Facebook SDK's GraphResponse: the answer of a Graph request (the app reads its object only). */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
