/*
 * Holds one flat JSON object as typed Kotlin properties, with Gson matching each property to the
 * exact key in its @SerializedName annotation. The keys mix camelCase and snake_case spellings
 * (the desfire_ ones), while the Kotlin names are all camelCase, so renaming a property is safe
 * but changing an annotation string breaks the mapping. Every property is a var, so values can be
 * changed after parsing.
 */
package com.prinovik.settings.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CustomerIdCardResponse(

	@SerializedName("accountFlag"                       ) var accountFlag                       : Boolean,
	@SerializedName("accountFlagFromTenant"             ) var accountFlagFromTenant             : Boolean,
	@SerializedName("agencyId"                          ) var agencyId                          : Int,
	@SerializedName("aposUrl"                           ) var aposUrl                           : String,
	@SerializedName("bulkEncoderRetries"                ) var bulkEncoderRetries                : Int,
	@SerializedName("cardExpireDate"                    ) var cardExpireDate                    : String,
	@SerializedName("desfire_card_prop_version"         ) var desfireCardPropVersion            : String,
	@SerializedName("desfire_end_of_transit_day"        ) var desfireEndOfTransitDay            : String,
	@SerializedName("desfire_journal_file_version"      ) var desfireJournalFileVersion         : String,
	@SerializedName("desfire_number_of_bonus_passes"    ) var desfireNumberOfBonusPasses        : String,
	@SerializedName("desfire_number_of_paygo_passes"    ) var desfireNumberOfPaygoPasses        : String,
	@SerializedName("desfire_number_of_products"        ) var desfireNumberOfProducts           : String,
	@SerializedName("desfire_number_of_transfers"       ) var desfireNumberOfTransfers          : String,
	@SerializedName("desfire_printed_id_file_version"   ) var desfirePrintedIdFileVersion       : String,
	@SerializedName("desfire_priority_and_config"       ) var desfirePriorityAndConfig          : String,
	@SerializedName("desfire_product_file_version"      ) var desfireProductFileVersion         : String,
	@SerializedName("desfire_product_list_file_version" ) var desfireProductListFileVersion     : String,
	@SerializedName("driverFarecode"                    ) var driverFarecode                    : Int,
	@SerializedName("employeeFarecode"                  ) var employeeFarecode                  : Int,
	@SerializedName("employeeProductOK"                 ) var employeeProductOK                 : Boolean,
	@SerializedName("farecode"                          ) var farecode                          : Int,
	@SerializedName("isEmployee"                        ) var isEmployee                        : Boolean,
	@SerializedName("language"                          ) var language                          : Int,
	@SerializedName("printonlyButton"                   ) var printonlyButton                   : String,
	@SerializedName("profileOverwriting"                ) var profileOverwriting                : String,
	@SerializedName("template64"                        ) var template64                        : String?= "",
	@SerializedName("existingPhoto"                     ) var existingPhoto                     : String?= "",
	@SerializedName("userId"                            ) var userId                            : Int,
	@SerializedName("walletState"                       ) var walletState                       : Boolean,
	@SerializedName("walletcount"                       ) var walletcount                       : Int

)
