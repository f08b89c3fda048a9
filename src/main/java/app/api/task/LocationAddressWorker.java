/*
 * doWork blocks while it waits for a Play services connection. It then reads the fused last
 * location, disconnects, and seeds a LocationAddress with the coordinates. geocodeLocally returns
 * true only when the device geocoder's first result fills street, street number, city, country and
 * country code. Otherwise geocodeRemotely fills the fields still empty from the web geocode
 * response, and the address is reported in both cases.
 */
package app.api.task;

import android.content.Context;
import android.location.Geocoder;
import android.text.TextUtils;

import geo.geocode.AddressComponent;
import geo.geocode.GeocodeResponse;
import geo.geocode.GeocodeResult;
import geo.geocode.GeocodeApi;
import story.model.LocationAddress;
import app.json.model.StringJsonList;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.talvelia.ezslidelyshowExp.R;
import com.talvelia.service.work.Worker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reports a LocationAddress for the last known location. The platform Geocoder fills it first, then
 * GeocodeApi fills whatever is left empty. Nothing is reported if Play services cannot connect or
 * no location is known.
 */
public class LocationAddressWorker
	extends Worker<Void>
{
	@Override
	protected void doWork( Void data )
		throws IOException
	{
		// connect to Google Play services
		final GoogleApiClient.Builder builder
			= new GoogleApiClient.Builder( getContext() );
		builder.addApi( LocationServices.API );
		final GoogleApiClient googleClient = builder.build();
		// blockingConnect is called without a timeout and waits until the connection succeeds or
		// fails; a failed result ends the work with nothing reported.
		final ConnectionResult status = googleClient.blockingConnect();
		if( !status.isSuccess() )
			return;	// abort!

		// get last known location
		final android.location.Location location
			= LocationServices.FusedLocationApi.getLastLocation( googleClient );
		// The client is needed only for this one read, so it is released before the geocoding
		// calls.
		googleClient.disconnect();

		if( location == null )
			return;	// abort!

		final LocationAddress result = new LocationAddress();
		result.setLatitude( location.getLatitude() );
		result.setLongitude( location.getLongitude() );

		// reverse-geocode
		if( !geocodeLocally( result ) )
			geocodeRemotely( result );

		reportData( (Object)result );
	}


	private boolean geocodeLocally( LocationAddress destination )
		throws IOException
	{
		if( !Geocoder.isPresent() )
			return false;

		final Context context = getContext();

		final Geocoder gc = new Geocoder( context, Locale.getDefault() );
		// At most one result is requested. A geocoder whose service fails leaves the remote pass
		// to find the address.
		final List<android.location.Address> results;
		try
		{
			results = gc.getFromLocation( destination.getLatitude(), destination.getLongitude(), 1 );
		}
		catch( IOException e )
		{
			return false;
		}

		// getFromLocation may return null or an empty list, and both send control to the remote
		// pass. Fields copied from the platform Address may themselves be null.
		if( results != null && results.size() > 0 )
		{
			final android.location.Address result = results.get( 0 );
			destination.setStreet( result.getThoroughfare() );
			destination.setStreetNumber( result.getSubThoroughfare() );
			destination.setCity( result.getLocality() );
			destination.setCountry( result.getCountryName() );
			destination.setCountryCode( result.getCountryCode() );

			// A partly filled address returns false and triggers the remote pass. For example, a
			// result with city and country but no street number leaves the remote pass to fill
			// only the street number.
			return allNotEmpty( destination.getStreet(), destination.getStreetNumber(),
				destination.getCity(), destination.getCountry(), destination.getCountryCode() );
		}

		return false;
	}


	private void geocodeRemotely( LocationAddress destination )
		throws IOException
	{
		final GeocodeResponse response = GeocodeApi.geocode( getContext().getString( R.string.geocodeUrl ),
			destination.getLatitude(), destination.getLongitude() );
		// Any status other than "OK" leaves the address as the local pass left it, and doWork
		// still reports it.
		if( "OK".equals( response.getStatus() ) )
		{
			// Every component of every result is checked, but a field is set only while it is
			// still empty, so the first matching component wins. A locality in the first result is
			// kept even if a later result names another.
			for( GeocodeResult result : response.getResults() )
				for( AddressComponent component : result.getAddressComponents() )
				{
					final StringJsonList types = component.getTypes();
					if( TextUtils.isEmpty(destination.getCity() ) && containsAll( types, "locality", "political" ) )
						destination.setCity( component.getLongName() );
					if( TextUtils.isEmpty( destination.getCountry() ) && containsAll( types, "country", "political" ) )
					{
						destination.setCountry( component.getLongName() );
						// Country and country code come from the same component's long and short
						// names, and only when the country was empty. A country code set locally
						// without a country name is therefore overwritten.
						destination.setCountryCode( component.getShortName() );
					}
					if( TextUtils.isEmpty( destination.getStreet() ) && containsAll( types, "route" ) )
						destination.setStreet( component.getLongName() );
					if( TextUtils.isEmpty( destination.getStreetNumber() ) && containsAll( types, "street_number" ) )
						destination.setStreetNumber( component.getLongName() );
				}
		}
	}


	/**
	 * Linear scan comparing with value.equals, so a null entry in source never matches.
	 */
	private static boolean contains( Iterable<String> source, String value )
	{
		for( String item : source )
			if( value.equals( item ) )
				return true;

		return false;
	}


	/**
	 * True only when source holds every item; with no items it returns true. For example, types
	 * [locality, political] satisfy ("locality", "political"), but [locality] alone does not.
	 */
	private static boolean containsAll( Iterable<String> source, String... items )
	{
		for( String item : items )
			if( !contains( source, item ) )
				return false;

		return true;
	}


	/**
	 * TextUtils.isEmpty treats null and "" alike, so a null field from the platform geocoder
	 * counts as missing.
	 */
	private static boolean allNotEmpty( String... items )
	{
		for( String item : items )
			if( TextUtils.isEmpty( item ) )
				return false;

		return true;
	}


	@Override
	public void cancel()
	{
	}
}
