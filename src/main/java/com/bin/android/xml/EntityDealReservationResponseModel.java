/*
 * Root message for a deal reservation result: Simple XML maps an
 * EntityDealReservationResponseModel element holding an optional responseModel child and an
 * optional reservationModel child, both in the types namespace. Unknown elements are skipped
 * because strict is false, and the messages namespace is the default with types under its prefix.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.MESSAGES_NS;
import static com.bin.android.xml.Constants.TYPES_NS;
import static com.bin.android.xml.Constants.TYPES_PREFIX;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Entity deal reservation response model.
 */
@Root(name = "EntityDealReservationResponseModel", strict = false)
@NamespaceList({@Namespace(reference = MESSAGES_NS),
        @Namespace(reference = TYPES_NS, prefix = TYPES_PREFIX)})
public class EntityDealReservationResponseModel {

    @Element(name = "responseModel", required = false)
    @Namespace(reference = TYPES_NS)
    private ResponseModel responseModel;

    // Null when the reservationModel element is absent, so check it before reading reservation
    // fields.
    @Element(name = "reservationModel", required = false)
    @Namespace(reference = TYPES_NS)
    private EntityDealReservationModel reservationModel;

    public ResponseModel getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(ResponseModel responseModel) {
        this.responseModel = responseModel;
    }

    public EntityDealReservationModel getReservationModel() {
        return reservationModel;
    }

    public void setReservationModel(EntityDealReservationModel reservationModel) {
        this.reservationModel = reservationModel;
    }
}
