/*
 * Returned by GetJwt, holding access_token, two long expiry values and profile details; its field
 * names use lowercase underscores, unlike the other models.
 */
package com.torsalin.lk.cebcare.Models;

public class Token {
        public String access_token;
        public long expires_in;
        public long expire_time;
        public String user_name;
        public String full_name;
        public String email;
        public String mobile;
        public String land;
        public String nid;
        public String profile_image;
        public String user_id;
}
