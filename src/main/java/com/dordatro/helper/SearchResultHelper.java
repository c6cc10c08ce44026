/*
 * Turns vehicle, trip and travel responses from the network layer into SearchResultModel objects
 * that the result screens share. Each public parse method walks its input list and calls the
 * convertToViewModel overload for that response type, giving one model per element in the same
 * order. Every overload fills the same slots: title, images, a labelled primary and secondary info
 * pair, price, capacity, description, partner contact details, and a numeric product category (1
 * trip, 2 vehicle, 3 travel) plus product id.
 */
package com.dordatro.helper;

import android.content.Context;

import com.dordatro.R;
import com.dordatro.model.SearchResultModel;
import com.dordatro.model.VariantModel;
import com.dordatro.network.model.response.TravelResponseModel;
import com.dordatro.network.model.response.TripResponseModel;
import com.dordatro.network.model.response.VehicleResponseModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHelper {
    /**
     * The input list must be non-null, and an empty list yields an empty result. The context is
     * used only to resolve the label strings.
     */
    public static List<SearchResultModel> parseFromVehicleResponse(List<VehicleResponseModel> responseModel, Context context) {
        List<SearchResultModel> viewModelList = new ArrayList<>();
        for (VehicleResponseModel model : responseModel) {
            viewModelList.add(convertToViewModel(model, context));
        }
        return viewModelList;
    }

    private static SearchResultModel convertToViewModel(VehicleResponseModel resource, Context context) {
        SearchResultModel viewModel = new SearchResultModel();
        viewModel.setTitle(resource.getNama());
        viewModel.setImageUrl(resource.getImage());
        // A vehicle carries a single image, so the gallery list holds just that one URL.
        List<String> images = new ArrayList<>();
        images.add(resource.getImage());
        viewModel.setImageUrlList(images);
        viewModel.setPrimaryInfoDesc(context.getString(R.string.rent_primary_info_desc));
        viewModel.setPrimaryInfo(resource.getBahanBakar());
        // The day price is the headline price, and the hourly prices become selectable variants
        // further down.
        viewModel.setPrice(resource.getPricePerDay());
        viewModel.setSecondaryInfoDesc(context.getString(R.string.rent_secondary_info_desc));
        viewModel.setSecondaryInfo(resource.getTahun());
        viewModel.setCapacityDesc(context.getString(R.string.capacity_desc_passenger));
        viewModel.setCapacity(resource.getCapacity());
        viewModel.setDescription(resource.getCatatan());
        // Every partner field is read through getPartner(), so each response must carry a partner
        // object.
        viewModel.setPartnerName(resource.getPartner().getName());
        viewModel.setPartnerImage(resource.getPartner().getImage());
        viewModel.setPartnerEmail(resource.getPartner().getEmail());
        viewModel.setPartnerPhoneNumber(resource.getPartner().getPhoneNumber());
        viewModel.setPartnerAddress(resource.getPartner().getAddress());
        viewModel.setVariants(convertToVariantList(resource.getPricePerHour()));
        // Category 2 also drives SummaryHelper, which then shows the logged-in user's profile
        // instead of a guest list.
        viewModel.setProductCategory(2);
        viewModel.setProductId(resource.getId());
        return viewModel;
    }

    /**
     * Maps each hourly price entry to a VariantModel, keeping the order. The list must be
     * non-null, and an empty one yields no variants.
     */
    private static List<VariantModel> convertToVariantList(List<VehicleResponseModel.PricePerHour> pricePerHourList) {
        List<VariantModel> variantModelList = new ArrayList<>();
        for (VehicleResponseModel.PricePerHour pricePerHour : pricePerHourList) {
            variantModelList.add(convertToVariantModel(pricePerHour));
        }
        return variantModelList;
    }

    /**
     * Copies id, name and price one-to-one, with no conversion.
     */
    private static VariantModel convertToVariantModel(VehicleResponseModel.PricePerHour pricePerHour) {
        VariantModel variantModel = new VariantModel();
        variantModel.setId(pricePerHour.getId());
        variantModel.setName(pricePerHour.getName());
        variantModel.setPrice(pricePerHour.getPrice());
        return variantModel;
    }

    /**
     * Same shape as the vehicle parser: one model per trip response, with the order kept.
     */
    public static List<SearchResultModel> parseFromTripResponse(List<TripResponseModel> responseModel, Context context) {
        List<SearchResultModel> viewModelList = new ArrayList<>();
        for (TripResponseModel resource : responseModel) {
            viewModelList.add(convertToViewModel(resource, context));
        }
        return viewModelList;
    }

    private static SearchResultModel convertToViewModel(TripResponseModel resource, Context context) {
        SearchResultModel viewModel = new SearchResultModel();
        viewModel.setTitle(resource.getNama());
        viewModel.setImageUrl(resource.getImage());
        // Uses the trip's own gallery when ListHelper.isContainItems returns true for it.
        // Otherwise it falls back to a one-item list holding the main image, so the gallery list
        // is set in both cases.
        if (ListHelper.isContainItems(resource.getImages())) {
            viewModel.setImageUrlList(resource.getImages());
        } else {
            List<String> images = new ArrayList<>();
            images.add(resource.getImage());
            viewModel.setImageUrlList(images);
        }
        viewModel.setPrimaryInfoDesc(context.getString(R.string.trip_primary_info_desc));
        // The start and end strings are parsed separately and shown as one interval by
        // DateTimeHelper.formatIntervalDate. They are parsed again below to fill the millisecond
        // fields.
        viewModel.setPrimaryInfo(DateTimeHelper.formatIntervalDate(DateTimeHelper.parseDateTime(resource.getStartDate()), DateTimeHelper.parseDateTime(resource.getEndDate())));
        // intValue() narrows the price, so if getHarga() holds a floating value such as 250000.9,
        // the shown price is 250000.
        viewModel.setPrice(resource.getHarga().intValue());
        viewModel.setSecondaryInfoDesc(context.getString(R.string.trip_secondary_info_desc));
        // Only the value 1 counts as an open trip, and 0 or any other value shows the private-trip
        // label. getIsOpen() must be non-null.
        viewModel.setSecondaryInfo(resource.getIsOpen().intValue() == 1 ? context.getString(R.string.open_trip) : context.getString(R.string.private_trip));
        viewModel.setCapacityDesc(context.getString(R.string.capacity_desc_trip));
        viewModel.setCapacity(resource.getKuota());
        // Joins the two facility texts with a space and a newline. String concatenation turns a
        // null part into the word null.
        viewModel.setDescription(resource.getFasilitasAkomodasi() + " \n" + resource.getFasilitasTransportasi());
        viewModel.setPartnerName(resource.getPartner().getName());
        viewModel.setPartnerImage(resource.getPartner().getImage());
        viewModel.setPartnerEmail(resource.getPartner().getEmail());
        viewModel.setPartnerPhoneNumber(resource.getPartner().getPhoneNumber());
        viewModel.setPartnerAddress(resource.getPartner().getAddress());
        viewModel.setProductCategory(1);
        viewModel.setProductId(resource.getId());
        // parseDateTime must return a non-null value for both dates, since getTime() is called on
        // the result directly.
        viewModel.setStartDateMillis(DateTimeHelper.parseDateTime(resource.getStartDate()).getTime());
        viewModel.setEndDateMillis(DateTimeHelper.parseDateTime(resource.getEndDate()).getTime());
        return viewModel;
    }

    private static List<String> createDummyMultipleImageList(String imageUrl) {
        List<String> urlList = new ArrayList<>();
        urlList.add(imageUrl);
        urlList.add(imageUrl);
        urlList.add(imageUrl);
        return urlList;
    }

    /**
     * Same shape as the other parsers: one model per travel response, with the order kept.
     */
    public static List<SearchResultModel> parseFromTravelResponse(List<TravelResponseModel> responseModel, Context context) {
        List<SearchResultModel> viewModelList = new ArrayList<>();
        for (TravelResponseModel resource : responseModel) {
            viewModelList.add(convertToViewModel(resource, context));
        }
        return viewModelList;
    }

    private static SearchResultModel convertToViewModel(TravelResponseModel resource, Context context) {
        SearchResultModel viewModel = new SearchResultModel();
        viewModel.setTitle(resource.getNama());
        viewModel.setImageUrl(resource.getImage());
        List<String> images = new ArrayList<>();
        images.add(resource.getImage());
        viewModel.setImageUrlList(images);
        viewModel.setPrimaryInfoDesc(context.getString(R.string.travel_primary_info_desc));
        // The route text is the two point names joined by a dash, so the points A and B give "A -
        // B".
        viewModel.setPrimaryInfo(resource.getStartPointName() + " - " + resource.getEndPointName());
        viewModel.setPrice(resource.getHarga().intValue());
        viewModel.setSecondaryInfoDesc(context.getString(R.string.travel_secondary_info_desc));
        // The secondary info shows the departure moment as formatted by DateTimeHelper. The
        // arrival is kept only as the end millis below.
        viewModel.setSecondaryInfo(DateTimeHelper.formatDateTimeToString(DateTimeHelper.parseDateTime(resource.getDepartureDate())));
        viewModel.setCapacityDesc(context.getString(R.string.capacity_desc_passenger));
        viewModel.setCapacity(resource.getCapacity());
        viewModel.setDescription(resource.getCatatan());
        viewModel.setPartnerName(resource.getPartner().getName());
        viewModel.setPartnerImage(resource.getPartner().getImage());
        viewModel.setPartnerEmail(resource.getPartner().getEmail());
        viewModel.setPartnerPhoneNumber(resource.getPartner().getPhoneNumber());
        viewModel.setPartnerAddress(resource.getPartner().getAddress());
        viewModel.setProductCategory(3);
        viewModel.setProductId(resource.getId());
        // Departure and arrival map to start and end millis, the same fields the trip overload
        // fills from its start and end dates.
        viewModel.setStartDateMillis(DateTimeHelper.parseDateTime(resource.getDepartureDate()).getTime());
        viewModel.setEndDateMillis(DateTimeHelper.parseDateTime(resource.getArrivalDate()).getTime());
        // Only travel results carry a travel variant id, and the vehicle and trip models leave it
        // unset.
        viewModel.setTravelVariantId(resource.getTravelVariantId());
        return viewModel;
    }
}
