/*
 * Gson target for a push message's data: MessagingService switches on subject, then reads
 * status_update or interruption to match.
 */
package com.torsalin.lk.cebcare.Firebase;

import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Interruption;
import com.torsalin.lk.cebcare.Models.Status;

public class FcmDataEnvelope {

    public String subject;
    public String breakdown_id;
    public String complain_id;
    public String timestamp;

    public Status status_update;
    public Complain complain;
    public Interruption interruption;

}
